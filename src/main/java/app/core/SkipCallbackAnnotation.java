/*
 * Hand-built MethodFlag instance that addSkipAnnotation prepends to annotation arrays lacking one;
 * equals accepts any MethodFlag and hashCode is 0, as for a memberless annotation.
 */
package app.core;

import java.lang.annotation.Annotation;

final class SkipCallbackAnnotation implements MethodFlag {
  private static final MethodFlag INSTANCE = new SkipCallbackAnnotation();

  static Annotation[] addSkipAnnotation(Annotation[] annotations) {
    if (AnnotationUtils.isAnnotationPresent(annotations, MethodFlag.class)) {
      return annotations;
    }

    // Builds an array one longer with the flag at index 0; two annotations become three, the
    // originals moved to indices 1 and 2.
    Annotation[] newAnnotations = new Annotation[annotations.length + 1];
    newAnnotations[0] = INSTANCE;
    System.arraycopy(annotations, 0, newAnnotations, 1, annotations.length);
    return newAnnotations;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return MethodFlag.class;
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof MethodFlag);
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public String toString() {
    return "@" + MethodFlag.class.getName() + "()";
  }
}
