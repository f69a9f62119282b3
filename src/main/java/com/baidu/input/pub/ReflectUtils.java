/*
 * Looks up methods and fields by name through reflection, returning null instead of throwing. Each
 * lookup first tries the public member, which may be inherited. On failure it tries a member
 * declared on the class itself and forces access to it.
 */
package com.baidu.input.pub;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    // Exceptions are intentionally swallowed
    private static void printStackTrace(Exception e) {
    }
    
    /**
     * A null result is ambiguous: the call failed, the method is void, or it really returned null.
     * Pass null as obj for a static method.
     */
    public static Object invokeMethod(Class<?> clazz, Object obj, String methodName, Class<?>[] parameterTypes, Object... args){
        if(clazz == null || methodName == null){
            return null;
        }
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(obj, args);
        } catch (Exception e) {
            printStackTrace(e);
            // getDeclaredMethod also finds private and protected members, but only those declared
            // directly on clazz, not on its superclasses.
            try {
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (Exception ex) {
                printStackTrace(ex);
            }
        }
        
        return null;
    }

    public static Object getStaticFieldValue(Class<?> clazz, String fieldName){
        return getFieldValue(clazz, fieldName, null);
    };

    /**
     * A null obj reads a static field. As with invokeMethod, null also comes back when the field's
     * value is null.
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object obj) {
        if(clazz == null || fieldName == null){
            return null;
        }
        
        try {
            Field field = clazz.getField(fieldName);
            return field.get(obj);
        } catch (Exception e) {
            printStackTrace(e);
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception ex) {
                printStackTrace(ex);
            }
            
        }
        return null;
    }

}
