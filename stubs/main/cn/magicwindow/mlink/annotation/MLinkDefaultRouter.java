/*
 * Stand-in for a deep-link service's annotation (not served): marks the screen that opens when a
 * link names no key.
 */
package cn.magicwindow.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
