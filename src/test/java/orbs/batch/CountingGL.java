/*
 * Wraps the GL10 from StandInGL.create in a java.lang.reflect.Proxy that forwards every call
 * unchanged and, for calls of the chosen method name, first appends the argument array to calls,
 * so tests can count draws or clears.
 */
package orbs.batch;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import orbs.stubs.StandInGL;

/**
 * The stand-in GL10, keeping the arguments of every call of one name.
 */
public class CountingGL {
	public final List<Object[]> calls = new ArrayList<Object[]>();
	public final GL10 gl;
	
	public CountingGL(final String name) {
		final GL10 standIn = StandInGL.create();
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
				(proxy, method, args) -> {
					// Matching is by name alone, so every overload of that name is recorded; for a
					// method with no parameters the proxy hands over null, and null is what gets
					// stored.
					if (method.getName().equals(name))
						calls.add(args);
					return method.invoke(standIn, args);
				});
	}
}
