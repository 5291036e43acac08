/*
 * Reads a private field for a test, declared on the object's class or any superclass.
 */
package mivono.android.navigationsystem;

import java.lang.reflect.Field;

/**
 * Reads the app's private parts that a test plays a service against, such as the banner's views.
 */
final class TestSupport {
	private TestSupport() {
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object target, String name) throws ReflectiveOperationException {
		// The walk stops at the first class that declares the name, so a subclass field hides a
		// same-named field higher up.
		for (Class<?> type = target.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(target);
			} catch (NoSuchFieldException e) {
				// Only when even Object lacks the field is the NoSuchFieldException rethrown.
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
