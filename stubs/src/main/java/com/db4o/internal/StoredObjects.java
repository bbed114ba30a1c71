/*
 * Part of the stand-in for db4o (served by no package registry): turns a container's object
 * list into bytes and back.
 */
package com.db4o.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Java serialization, except that objects of the application's own classes need not be
 * Serializable: each is written field by field (all non-static, non-transient fields of its
 * class and superclasses) and rebuilt without running a constructor. JDK classes, enums and
 * arrays are written by Java serialization as usual. Classes are loaded through the context
 * class loader. Each stored object has a stream of its own, so one whose class cannot be loaded
 * is kept as its bytes while the others are read.
 */
final class StoredObjects {

    private StoredObjects() {
    }

    /**
     * @param objects objects
     * @return their bytes
     * @throws IOException when an object cannot be written
     */
    static byte[] write(List<Object> objects) throws IOException {
        ArrayList<byte[]> records = new ArrayList<>(objects.size());
        for (Object obj : objects) {
            if (obj instanceof Kept) {
                records.add(((Kept) obj).bytes);
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new Out(bytes)) {
                out.writeObject(obj);
            }
            records.add(bytes.toByteArray());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(records);
        }
        return bytes.toByteArray();
    }

    /**
     * @param data bytes made by write
     * @return the objects, a Kept for each one whose class cannot be loaded
     * @throws IOException when the bytes are not a store of this stand-in
     */
    static List<Object> read(byte[] data) throws IOException {
        List<Object> objects = new ArrayList<>();
        try (ObjectInputStream list = new ObjectInputStream(new ByteArrayInputStream(data))) {
            for (Object record : (List<?>) list.readObject()) {
                try (ObjectInputStream in = new In(new ByteArrayInputStream((byte[]) record))) {
                    objects.add(in.readObject());
                } catch (ClassNotFoundException e) {
                    objects.add(new Kept((byte[]) record));
                } catch (IOException e) {
                    if (!(e.getCause() instanceof ClassNotFoundException)) {
                        throw e;
                    }
                    objects.add(new Kept((byte[]) record));
                }
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException(e.toString(), e);
        }
        return objects;
    }

    /**
     * A stored object whose class could not be loaded when the file was read: its bytes as
     * stored, written back unchanged and offered to no query.
     */
    static final class Kept {
        private final byte[] bytes;

        Kept(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : StoredObjects.class.getClassLoader();
    }

    private static boolean isPlatform(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("jdk.")
                || name.startsWith("sun.") || name.startsWith("com.sun.");
    }

    /**
     * An application object written field by field.
     */
    private static final class Fields implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type;

        /**
         * "declaringClass#field" for each field.
         */
        private String[] names;

        private Object[] values;
    }

    private static final class Out extends ObjectOutputStream {

        Out(OutputStream out) throws IOException {
            super(out);
            enableReplaceObject(true);
        }

        @Override
        protected Object replaceObject(Object obj) throws IOException {
            if (obj == null || obj instanceof Fields || obj instanceof Enum
                    || obj.getClass().isArray() || isPlatform(obj.getClass())) {
                return obj;
            }
            List<String> names = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Class<?> c = obj.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        values.add(field.get(obj));
                    } catch (IllegalAccessException e) {
                        throw new IOException(e.toString(), e);
                    }
                    names.add(c.getName() + "#" + field.getName());
                }
            }
            Fields fields = new Fields();
            fields.type = obj.getClass().getName();
            fields.names = names.toArray(new String[0]);
            fields.values = values.toArray();
            return fields;
        }
    }

    private static final class In extends ObjectInputStream {

        /**
         * Objects rebuilt so far, by the record they came from.
         */
        private final Map<Fields, Object> built = new IdentityHashMap<>();

        /**
         * Fields to set once the record they refer to is rebuilt (reference cycles).
         */
        private final Map<Fields, List<Object[]>> pending = new IdentityHashMap<>();

        In(InputStream in) throws IOException {
            super(in);
            enableResolveObject(true);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, loader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }

        @Override
        protected Object resolveObject(Object obj) throws IOException {
            if (!(obj instanceof Fields)) {
                return obj;
            }
            Fields fields = (Fields) obj;
            try {
                Class<?> type = Class.forName(fields.type, false, loader());
                Constructor<?> make = sun.reflect.ReflectionFactory.getReflectionFactory()
                        .newConstructorForSerialization(type, Object.class.getDeclaredConstructor());
                Object made = make.newInstance();
                built.put(fields, made);
                for (int i = 0; i < fields.names.length; i++) {
                    Field field = findField(type, fields.names[i]);
                    if (field == null) {
                        continue;
                    }
                    Object value = fields.values[i];
                    if (value instanceof Fields) {
                        Object target = built.get(value);
                        if (target == null) {
                            pending.computeIfAbsent((Fields) value, k -> new ArrayList<>())
                                .add(new Object[] { made, field });
                            continue;
                        }
                        value = target;
                    }
                    set(field, made, value);
                }
                List<Object[]> waiting = pending.remove(fields);
                if (waiting != null) {
                    for (Object[] entry : waiting) {
                        set((Field) entry[1], entry[0], made);
                    }
                }
                return made;
            } catch (ReflectiveOperationException e) {
                throw new IOException(e.toString(), e);
            }
        }

        private static Field findField(Class<?> type, String name) {
            int cut = name.indexOf('#');
            String owner = name.substring(0, cut);
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                if (c.getName().equals(owner)) {
                    try {
                        Field field = c.getDeclaredField(name.substring(cut + 1));
                        field.setAccessible(true);
                        return field;
                    } catch (NoSuchFieldException e) {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Sets a field; a value that no longer fits the field's type is left out.
         */
        private static void set(Field field, Object target, Object value)
                throws IllegalAccessException {
            try {
                field.set(target, value);
            } catch (IllegalArgumentException e) {
                // the class changed since the object was written
            }
        }
    }
}
