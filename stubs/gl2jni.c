/*
 * Stand-in for libgl2jni, the native fisheye dewarp renderer, which can't be had here and is not
 * rebuilt. It draws no pixels: it keeps what GL2JNILib hands it, turns touches and pinches into
 * pan, tilt and zoom, and step prints one line a frame to stderr.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_veldalio_vfmapi_GL2JNILib_##name

static int sViewReady;
static int sWidth, sHeight, sStride;
static int sCx, sCy, sRadius;
static int sMount, sDewarp;
static float sPan, sTilt, sZoom = 1.0f;
static int sDragging;
static float sLastX, sLastY;

static float panLimit(void) { return sMount == 0 ? 90.0f : 180.0f; }

static float clamp(float v, float limit) { return v < -limit ? -limit : v > limit ? limit : v; }

/* A new GL context starts from the default mount and dewarp type, as the renderer expects. */
void FN(init)(JNIEnv *env, jclass c, jint width, jint height)
{
    sViewReady = 1;
    sMount = 0;
    sDewarp = 0;
}

void FN(step)(JNIEnv *env, jclass c)
{
    fprintf(stderr, "frame %dx%d stride %d centre %d,%d radius %d mount %d type %d"
            " pan %.2f tilt %.2f zoom %.2f\n", sWidth, sHeight, sStride, sCx, sCy, sRadius,
            sMount, sDewarp, sPan, sTilt, sZoom);
}

void FN(setMountType)(JNIEnv *env, jclass c, jint type) { sMount = type; }

void FN(setDewarpType)(JNIEnv *env, jclass c, jint type) { sDewarp = type; }

void FN(setYUVBuffer)(JNIEnv *env, jclass c, jint w, jint h, jint s, jbyteArray buffer)
{
    sWidth = w;
    sHeight = h;
    sStride = s;
}

void FN(setFecCenter)(JNIEnv *env, jclass c, jint cx, jint cy, jint r)
{
    sCx = cx;
    sCy = cy;
    sRadius = r;
}

void FN(setPtz)(JNIEnv *env, jclass c, jboolean enabled, jfloat pan, jfloat tilt, jfloat zoom)
{
    if (enabled) {
        sPan = pan;
        sTilt = tilt;
        sZoom = zoom;
    }
}

jint FN(getPtz)(JNIEnv *env, jclass c, jfloatArray pan, jfloatArray tilt, jfloatArray zoom)
{
    if (!sViewReady)
        return -1;
    (*env)->SetFloatArrayRegion(env, pan, 0, 1, &sPan);
    (*env)->SetFloatArrayRegion(env, tilt, 0, 1, &sTilt);
    (*env)->SetFloatArrayRegion(env, zoom, 0, 1, &sZoom);
    return 0;
}

jint FN(getPtBoundary)(JNIEnv *env, jclass c, jfloatArray pan, jfloatArray tilt)
{
    float p[2] = { -panLimit(), panLimit() };
    float t[2] = { -90.0f, 90.0f };
    if (!sViewReady)
        return -1;
    (*env)->SetFloatArrayRegion(env, pan, 0, 2, p);
    (*env)->SetFloatArrayRegion(env, tilt, 0, 2, t);
    return 0;
}

void FN(handleTouchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
    sDragging = 1;
    sLastX = x;
    sLastY = y;
}

void FN(handleTouchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
    if (!sDragging)
        return;
    sPan = clamp(sPan + (x - sLastX) / 10.0f, panLimit());
    sTilt = clamp(sTilt + (y - sLastY) / 10.0f, 90.0f);
    sLastX = x;
    sLastY = y;
}

void FN(handleTouchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) { sDragging = 0; }

void FN(handleTouchPinch)(JNIEnv *env, jclass c, jfloat delta) { sZoom += delta; }

/* Four ASCII digits, the first in the low byte: V1.0.0.0. */
jint FN(getVersion)(JNIEnv *env, jclass c) { return '1' | '0' << 8 | '0' << 16 | '0' << 24; }
