package unnamed;

import com.solvotra.libs.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 通過反射獲取指定對象的方法
 *
 */
class ReflectionHelper {


    /**
     * 通过反射调用对应对象的对应方法
     * @param className             对应对象的类名
     * @param methodName            调用的方法名
     * @param o                     对应的对象
     * @param types                 参数的类型
     * @param params                参数的值
     *
     * @return 返回调用方法之后的值(如果为异常，则返回为空)
     */
    public static Object invokeMethod(String className, String methodName, Object o, Class[] types, Object[] params) {
        // Any failure, including a missing class or method or an exception thrown by the target,
        // is printed and turned into null. Null therefore also stands for a void or null-returning
        // method.
        Object result;

        try {
            Class<?> targetClass = Class.forName(className);
            result = invokeMethodOn(methodName, types, params, targetClass, o);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 通过反射调用对应对象的对应方法
     * @param methodName            调用的方法名
     * @param types                 参数的类型
     * @param params                参数的值
     * @param aClass                对应对象的类
     * @param o                     对应的对象
     *
     * @return 返回调用方法之后的值
     */
    private static Object invokeMethodOn(String methodName, Class[] types, Object[] params, Class<?> aClass, Object o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Logger.v("RefInvoke", "Method=" + methodName + " Class=" + aClass.getSimpleName() + " Receiver=" + o + "Params=" + paramsToString(params));
        // getMethod finds only public methods, inherited ones included, and the types must match
        // the declared parameter types exactly.
        Method  method = aClass.getMethod(methodName, types);
        // o may be null only when the method is static.
        return method.invoke(o, params);
    }

    /**
     * 用来生成对应的字符串提示
     *
     * @param o 需要打印的对象
     *
     * @return 返回对应的打印的结果
     */
    private static String paramsToString(Object[] o) {
        // Returns null for a null or empty array. Values are joined with no separator.
        if (o == null || o.length <= 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < o.length; i++) {
            if (o[i] != null)
                sb.append(o[i].toString());
            else
                sb.append("Null param");
        }
        return sb.toString();
    }

}
