package com.soltevio.myshare.transcode;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The decoder's output Surface: a SurfaceTexture on an external OES texture of the EGL context
 * current when it is made (the InputSurface's). awaitNewImage waits for the next decoded frame and
 * latches it; drawImage draws it over the whole current EGL surface with GLES20.
 */
class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
	private static final String VERTEX_SHADER =
			"uniform mat4 uTexMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = aPosition;\n" +
			"  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
			"}\n";
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTexCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
			"}\n";
	// x, y, u, v of a quad covering the surface, drawn as a triangle strip
	private static final float[] QUAD = {
			-1f, -1f, 0f, 0f,
			1f, -1f, 1f, 0f,
			-1f, 1f, 0f, 1f,
			1f, 1f, 1f, 1f };

	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	private int mTextureId;
	private int mProgram;
	private FloatBuffer mQuad;
	private float[] mTexMatrix = new float[16];
	private final Object mFrameLock = new Object();
	private boolean mFrameAvailable;

	public OutputSurface() {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureId = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		int[] linked = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
		if (linked[0] != GLES20.GL_TRUE) {
			throw new RuntimeException("link failed: " + GLES20.glGetProgramInfoLog(mProgram));
		}

		mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mQuad.put(QUAD).position(0);

		// Frame callbacks come on this thread's looper, or the main looper when it has none,
		// never on the thread that waits in awaitNewImage.
		mSurfaceTexture = new SurfaceTexture(mTextureId);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mSurface = new Surface(mSurfaceTexture);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		if (compiled[0] == 0) {
			throw new RuntimeException("shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	public Surface getSurface() {
		return mSurface;
	}

	/** Releases the decoder's Surface and its SurfaceTexture; GL objects go with the EGL context. */
	public void release() {
		mSurface.release();
		mSurfaceTexture.release();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (mFrameLock) {
			mFrameAvailable = true;
			mFrameLock.notifyAll();
		}
	}

	/** Waits (up to 2.5 s) for the frame the decoder just released, then latches it into the texture. */
	public void awaitNewImage() {
		synchronized (mFrameLock) {
			long end = System.currentTimeMillis() + 2500;
			while (!mFrameAvailable) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new RuntimeException("frame wait timed out");
				}
				try {
					mFrameLock.wait(left);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			mFrameAvailable = false;
		}
		mSurfaceTexture.updateTexImage();
	}

	/** Draws the latched frame over the whole current EGL surface. */
	public void drawImage() {
		mSurfaceTexture.getTransformMatrix(mTexMatrix);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
		int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		mQuad.position(0);
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(position);
		mQuad.position(2);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glFinish();
	}
}
