/*
 * Stand-in for Realm (io.realm): the annotation that marks a model's primary key. The in-memory
 * store reads it at run time, so it is kept in the class file.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
