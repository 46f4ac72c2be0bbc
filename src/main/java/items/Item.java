package items;

/** The item that AlertBuilder(Item, int) keeps as its params. */
public interface Item {
}
