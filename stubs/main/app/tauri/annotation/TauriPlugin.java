/*
 * Stand-in for Tauri's Android runtime annotation of the same name (no registry here serves that
 * runtime). Marks a class that the host loads as a plugin.
 */
package app.tauri.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * There is no permissions element here, unlike Tauri's annotation, which takes an array of
 * permissions.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TauriPlugin {
}
