/*
 * Stand-in for the device's OpenGL ES 1 context (GL10), which is not rebuilt here: it hands out
 * fresh texture names from glGenTextures and draws nothing.
 */
package orbs.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL implements InvocationHandler {
	private int nextTextureName = 1;
	
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class[] { GL10.class }, new StandInGL());
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// glGenTextures(int n, int[] textures, int offset) is the only call that answers
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextTextureName++;
			}
		}
		// Other calls do nothing and return null, where a device's GL10 draws and returns real
		// values.
		return null;
	}
}
