/*
 * Stand-in for the native navigation engine (libnavigationsystem). The real engine is not part of
 * this project: this library only holds the JNI functions that the Java side calls. The nativeInit
 * functions do nothing; each NavigationSystem callback writes one line naming the event to
 * standard error.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_Network_nativeInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_AddressLookup_nativeInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_StorageInfo_nativeInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_NavigationSystem_bannerDidLoadAd(JNIEnv *env, jobject self) {
    fprintf(stderr, "engine: bannerDidLoadAd\n");
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_NavigationSystem_bannerDidUnloadAd(JNIEnv *env, jobject self) {
    fprintf(stderr, "engine: bannerDidUnloadAd\n");
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_NavigationSystem_onPlayingItemChanged(JNIEnv *env, jobject self) {
    fprintf(stderr, "engine: onPlayingItemChanged\n");
}

JNIEXPORT void JNICALL Java_mivono_android_navigationsystem_NavigationSystem_onPlayerStateChanged(JNIEnv *env, jobject self, jboolean playing) {
    fprintf(stderr, "engine: onPlayerStateChanged %s\n", playing ? "true" : "false");
}
