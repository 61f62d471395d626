/*
 * Declares an empty class with no fields or methods, so its instances carry no state.
 */
package model.Items;

public class ViewBindModelItem {
}
