/*
 * Stand-in for Java_AddOn, the native library of the Bridge runtime that hosts the Java add-ons (addon.jar).
 * JavaVirtualMachine loads it when the JVM starts. Of its natives only the runtime log is here
 * (ch.e2e.bridge.server.Logger.nativeLog): each entry is appended to the file Java_AddOn.log in the working
 * directory. Data items, sessions and callbacks are not: their natives stay unlinked.
 */
#include <jni.h>
#include <stdio.h>

static const char *chars(JNIEnv *env, jstring text) {
	return text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);
}

static void release(JNIEnv *env, jstring text, const char *value) {
	if (text != NULL) {
		(*env)->ReleaseStringUTFChars(env, text, value);
	}
}

JNIEXPORT void JNICALL Java_ch_e2e_bridge_server_Logger_nativeLog(JNIEnv *env, jclass logger, jlong level,
		jstring category, jstring domain, jstring code, jstring description) {
	const char *values[4];
	jstring texts[4] = { category, domain, code, description };
	FILE *log = fopen("Java_AddOn.log", "a");
	for (int i = 0; i < 4; i++) {
		values[i] = chars(env, texts[i]);
	}
	if (log != NULL) {
		fprintf(log, "[%lld][%s][%s][%s][%s]\n", (long long) level, values[0] ? values[0] : "",
				values[1] ? values[1] : "", values[2] ? values[2] : "", values[3] ? values[3] : "");
		fclose(log);
	}
	for (int i = 0; i < 4; i++) {
		release(env, texts[i], values[i]);
	}
}
