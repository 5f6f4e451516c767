/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package com.garlevan.android.tikapp.views.fields;

public abstract class AbstractField
{
}
