package com.prilanor.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The buffers every sprite shares: the quad's two triangles and texture coordinates that cover the
 * whole texture, in the corner order of Texture2D's quad.
 */
public class VBO {
	public ShortBuffer mIndexBuffer;
	public FloatBuffer mTexBuffer;

	public VBO() {
		mIndexBuffer = ByteBuffer.allocateDirect(6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		mIndexBuffer.put(new short[] { 0, 1, 2, 0, 2, 3 }).position(0);
		mTexBuffer = floatBuffer(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 });
	}

	static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
