package com.raldazo.sheng.appconfig.base;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List holder of the device and group collections. get(field, value) and contains(field, value)
 * match a public field of the element by name through reflection; an int value is boxed, so it
 * equals the boxed field value.
 */
public class FieldLookupList<E> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected List<E> data = new ArrayList<>();

    public void add(E e) {
        data.add(e);
    }

    public void add(List<E> list) {
        data.addAll(list);
    }

    /**
     * The live list, not a copy: callers add to it and sort it in place.
     */
    public List<E> get() {
        return data;
    }

    public E get(int index) {
        return data.get(index);
    }

    /**
     * The first element whose public field fieldName equals fieldValue, or null.
     */
    public E get(String fieldName, Object fieldValue) {
        for (int i = 0; i < data.size(); i++) {
            E e = data.get(i);
            try {
                Field field = e.getClass().getField(fieldName);
                if (fieldValue.equals(field.get(e))) {
                    return e;
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return null;
    }

    public boolean contains(String fieldName, Object fieldValue) {
        return get(fieldName, fieldValue) != null;
    }

    public int size() {
        return data.size();
    }

    public void clear() {
        data.clear();
    }

    public void remove(E e) {
        data.remove(e);
    }

    public void remove(int index) {
        data.remove(index);
    }
}
