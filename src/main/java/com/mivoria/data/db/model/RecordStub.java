/*
 * Declares an empty class with no fields or methods.
 */
package com.mivoria.data.db.model;

public class RecordStub {
}
