/*
 * Holds a view's content; create is a static factory that sets only that field.
 */
package app.error.model.page;

public class ItemSource {
    public ItemContent content;

    public static ItemSource create(ItemContent content) {
        ItemSource source = new ItemSource();
        source.content = content;
        return source;
    }
}
