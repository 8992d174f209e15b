/**
 * Marks references in this package as non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.bravetor.library.appconnect.http;

import ej.annotation.NonNullByDefault;
