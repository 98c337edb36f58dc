/*
 * Plain holder pairing a template id with an amount.
 */
package game.nothing;

public final class CatalogEntry {
    public short templateId;
    public int amount;
}
