package com.soltevio.myshare.transcode;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * The encoder's input Surface wrapped in an EGL14 window surface with its own OpenGL ES 2.0
 * context: frames drawn while it is current go to the encoder on swapBuffers, stamped with the
 * time given to setPresentationTime.
 */
class InputSurface {
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private EGLDisplay mDisplay;
	private EGLContext mContext;
	private EGLSurface mSurface;
	private Surface mWindow;

	public InputSurface(Surface surface) {
		mWindow = surface;
		mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
			throw new RuntimeException("eglInitialize failed");
		}
		int[] configAttribs = {
				EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL_RECORDABLE_ANDROID, 1,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!EGL14.eglChooseConfig(mDisplay, configAttribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
			throw new RuntimeException("no recordable EGL config");
		}
		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		mContext = EGL14.eglCreateContext(mDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
		int[] surfaceAttribs = { EGL14.EGL_NONE };
		mSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], surface, surfaceAttribs, 0);
		if (mContext == null || mSurface == null || EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
			throw new RuntimeException("EGL context/surface creation failed");
		}
	}

	public void makeCurrent() {
		if (!EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	/** nsecs: the frame's time in nanoseconds. */
	public void setPresentationTime(long nsecs) {
		EGLExt.eglPresentationTimeANDROID(mDisplay, mSurface, nsecs);
	}

	public boolean swapBuffers() {
		return EGL14.eglSwapBuffers(mDisplay, mSurface);
	}

	/**
	 * Destroys the EGL surface and context and releases the encoder's Surface; called on the
	 * thread that made them current.
	 */
	public void release() {
		EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mDisplay, mSurface);
		EGL14.eglDestroyContext(mDisplay, mContext);
		EGL14.eglReleaseThread();
		EGL14.eglTerminate(mDisplay);
		mWindow.release();
	}
}
