/*
 * Static vectors of entries, two item groups, templates and items. cinitclone runs at class load
 * and creates them empty, and clears sets them to null, after which getTemplate throws.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

public final class Catalog {
    static {
        Static.regClass(1);
        cinitclone();
    }

    public static Vector entries;
    public static Vector[] itemGroups;
    public static Vector templates;
    private static Vector items;

    public static Vector getItems() {
        return items;
    }

    /**
     * Linear search by id; with duplicate ids the first one wins, and null means no match.
     */
    public static ItemTemplate getTemplate(int id) {
        for (int i = 0; i < templates.size(); ++i) {
            ItemTemplate template = (ItemTemplate) templates.elementAt(i);
            if (template.id == id) {
                return template;
            }
        }
        return null;
    }

    public static void cinitclone() {
        entries = new Vector();
        itemGroups = new Vector[] {new Vector(), new Vector()};
        templates = new Vector();
        items = new Vector();
    }

    public static void clears() {
        entries = null;
        itemGroups = null;
        templates = null;
        items = null;
    }
}
