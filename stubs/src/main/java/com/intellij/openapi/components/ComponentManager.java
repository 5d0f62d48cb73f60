// Stand-in for the platform's component manager: holds the services of a project or of the application, each created on first request.
package com.intellij.openapi.components;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public abstract class ComponentManager {
  private final Map<Class<?>, Object> services = new HashMap<>();

  /** The one instance of the class here, made on first request with this manager (a project) when its constructor takes it. */
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = services.get(serviceClass);
    if (service == null) {
      service = createService(serviceClass);
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }

  private Object createService(Class<?> serviceClass) {
    try {
      for (Constructor<?> constructor : serviceClass.getDeclaredConstructors()) {
        if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(this)) {
          constructor.setAccessible(true);
          return constructor.newInstance(this);
        }
      }
      Constructor<?> constructor = serviceClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (InvocationTargetException e) {
      throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e.getCause());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
    }
  }
}
