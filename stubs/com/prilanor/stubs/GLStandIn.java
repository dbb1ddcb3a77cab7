// Stand-in for the device's OpenGL ES renderer, which can't be had here: it draws nothing, counts
// the calls it gets by name, gives fresh names from glGenTextures and a string from glGetString,
// and answers every other call with its type's default.
package com.prilanor.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn implements InvocationHandler {
	public final Map<String, Integer> calls = new HashMap<String, Integer>();
	int nextName = 1;

	public GL11 create() {
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);
	}

	public int count(String name) {
		Integer n = calls.get(name);
		return n == null ? 0 : n;
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		calls.put(name, count(name) + 1);
		if (name.equals("glGenTextures") && args.length == 3) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				names[(Integer) args[2] + i] = nextName++;
		} else if (name.equals("glGetString")) {
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? "" : "stand-in";
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		return null;
	}
}
