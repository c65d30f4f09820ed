/*
 * Stand-in for the native game engine (libgame). Every native method that EngineActivity,
 * GameRenderer, GameSurfaceView and SensorHandler declare reports its name and arguments through
 * android.util.Log.i with the tag "game", and returns. That log is how runs and tests see what
 * reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
	char message[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(message, sizeof message, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, message));
}

/* The characters of a Java string, for as long as the call lasts; the caller releases them. */
static const char *chars(JNIEnv *env, jstring text)
{
	return text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
}

static void release(JNIEnv *env, jstring text, const char *utf)
{
	if (text)
		(*env)->ReleaseStringUTFChars(env, text, utf);
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_##name(JNIEnv *env, jclass type)
#define REPORT_ENGINE(name) ENGINE(name) { report(env, #name); }

REPORT_ENGINE(nativePlayerAuthorized)
REPORT_ENGINE(nativeFbDidLogin)
REPORT_ENGINE(nativeFbDidLogout)
REPORT_ENGINE(nativeFbDidNotLogin)
REPORT_ENGINE(nativeAdDismissed)
REPORT_ENGINE(nativeAdFailed)
REPORT_ENGINE(nativeAdSucceeded)
REPORT_ENGINE(nativeAdVideoCached)
REPORT_ENGINE(nativeAdVideoShown)
REPORT_ENGINE(nativeLeadboltLoaded)
REPORT_ENGINE(nativeLeadboltFailed)
REPORT_ENGINE(nativeLeadboltClosed)
REPORT_ENGINE(nativeDestroy)
REPORT_ENGINE(nativeStop)
REPORT_ENGINE(nativeStart)

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseSucceeded(JNIEnv *env, jclass type, jstring id, jint productIndex)
{
	const char *utf = chars(env, id);
	report(env, "nativePurchaseSucceeded %s %d", utf, productIndex);
	release(env, id, utf);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseFailed(JNIEnv *env, jclass type, jstring id, jint statusCode)
{
	const char *utf = chars(env, id);
	report(env, "nativePurchaseFailed %s %d", utf, statusCode);
	release(env, id, utf);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreSucceeded(JNIEnv *env, jclass type, jint amount)
{
	report(env, "nativeRestoreSucceeded %d", amount);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreFailed(JNIEnv *env, jclass type, jint statusCode)
{
	report(env, "nativeRestoreFailed %d", statusCode);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeRender(JNIEnv *env, jclass type)
{
	report(env, "nativeRender");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeReloadGLResources(JNIEnv *env, jclass type)
{
	report(env, "nativeReloadGLResources");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeInit(JNIEnv *env, jclass type, jstring apkPath, jstring storagePath, jstring expPath, jobject assetManager)
{
	const char *apk = chars(env, apkPath), *storage = chars(env, storagePath), *expansion = chars(env, expPath);
	report(env, "nativeInit %s %s \"%s\" %s", apk, storage, expansion, assetManager ? "assets" : "null");
	release(env, apkPath, apk);
	release(env, storagePath, storage);
	release(env, expPath, expansion);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeResize(JNIEnv *env, jclass type, jint w, jint h)
{
	report(env, "nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeTouch(JNIEnv *env, jclass type, jint fingerNumber, jbyte action, jfloat x, jfloat y, jbyte taps)
{
	report(env, "nativeTouch %d %d %.1f %.1f %d", fingerNumber, action, x, y, taps);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeKey(JNIEnv *env, jclass type, jboolean down, jint key)
{
	report(env, "nativeKey %s %d", down ? "true" : "false", key);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_SensorHandler_nativeAccelerate(JNIEnv *env, jclass type, jfloat x, jfloat y, jfloat z)
{
	report(env, "nativeAccelerate %.2f %.2f %.2f", x, y, z);
}
