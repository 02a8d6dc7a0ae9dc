/*
 * Stand-in for the native agent's library, which is not part of this project: it implements
 * nativeError of NativeAdapterListener and NativeAdapterListenerNoJit by printing the message and
 * the pointer to the agent's listener that it was handed (see README). The build makes
 * libnativelistener.so and libnativelistenernojit.so from it, beside target/adapter.jar.
 */
#include <jni.h>
#include <stdio.h>

static void printError(JNIEnv *env, const char *listener, jstring message, jlong pointer)
{
    const char *text = message == NULL ? NULL : (*env)->GetStringUTFChars(env, message, NULL);
    printf("%s nativeError: %s (listener 0x%llx)\n", listener, text == NULL ? "null" : text,
           (unsigned long long) pointer);
    fflush(stdout);
    if (text != NULL)
        (*env)->ReleaseStringUTFChars(env, message, text);
}

JNIEXPORT void JNICALL
Java_com_syrerio_commonlistener_tbsmadapter_client_NativeAdapterListener_nativeError(
    JNIEnv *env, jobject self, jstring message, jlong pointer)
{
    printError(env, "NativeAdapterListener", message, pointer);
}

JNIEXPORT void JNICALL
Java_com_syrerio_commonlistener_tbsmadapter_client_NativeAdapterListenerNoJit_nativeError(
    JNIEnv *env, jobject self, jstring message, jlong pointer)
{
    printError(env, "NativeAdapterListenerNoJit", message, pointer);
}
