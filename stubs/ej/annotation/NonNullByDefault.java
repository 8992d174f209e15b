/* Stands in for ej.annotation's NonNullByDefault: a marker annotation, checked by nothing here. */
package ej.annotation;

/** Marks a package whose types, parameters and returns are not null unless said. */
public @interface NonNullByDefault {
}
