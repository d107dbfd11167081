package lib.common.util;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by fields read by reflection.
 */
public class ListPersister {

    /**
     * Compares by fieldNames[0], then fieldNames[1] on ties, and so on; ascending[i] true sorts
     * that field smallest first. The fields may be private or inherited.
     */
    @SuppressWarnings("unchecked")
    public static void sort(List<?> list, final String[] fieldNames, final boolean[] ascending) {
        Collections.sort((List<Object>) list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                for (int i = 0; i < fieldNames.length; i++) {
                    int result = value(a, fieldNames[i]).compareTo(value(b, fieldNames[i]));
                    if (result != 0) {
                        return ascending[i] ? result : -result;
                    }
                }
                return 0;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (Comparable<Object>) field.get(object);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass());
    }
}
