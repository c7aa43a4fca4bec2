/* Stand-in for the web-services library's array helper. */
package electric.util.array;

import java.lang.reflect.Array;

public class ArrayUtil {
	/** A copy of the array, of the same component type, with the element added at its end. */
	public static Object[] addElement(Object[] array, Object element) {
		Object[] copy = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, copy, 0, array.length);
		copy[array.length] = element;
		return copy;
	}
}
