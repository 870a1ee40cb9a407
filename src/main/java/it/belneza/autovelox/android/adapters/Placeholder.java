/*
 * Declares an empty package-private class with no members.
 */
package it.belneza.autovelox.android.adapters;

class Placeholder {
}
