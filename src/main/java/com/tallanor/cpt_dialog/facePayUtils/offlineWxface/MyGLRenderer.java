/*
 * GL renderer that clears to transparent black, sizes the viewport to the surface and draws
 * nothing else each frame.
 */
package com.tallanor.cpt_dialog.facePayUtils.offlineWxface;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 刷脸预览的 GLSurfaceView 渲染器：只清屏，画面由刷脸 SDK 绘制
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Follows every size change, so the clear covers the whole surface.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
