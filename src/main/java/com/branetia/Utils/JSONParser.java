/*
 * Declares JSONParser, a public class with no fields or methods.
 */
package com.branetia.Utils;

public class JSONParser {
}
