/*
 * A list button for one catalog page. At construction it looks up the CatalogEntry at pageIndex.
 * It paints that entry's template centred in the cell. When it is selected, it shows the
 * template's description and an adjusted count.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class PageButton extends MenuItem {
    private CatalogEntry page;
    private final int pageIndex;

    PageButton(String string, Action action, int pageIndex) {
        super(string, action);
        this.pageIndex = pageIndex;
        // pageIndex must be a valid index into Catalog.entries, or elementAt throws.
        this.page = (CatalogEntry) Catalog.entries.elementAt(pageIndex);
    }

    public final void paint(Graphics graphics, int x, int y) {
        Catalog.getTemplate(this.page.templateId).paint(graphics, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2);
    }

    public final void update() {
        // The cursor counts the catalog items before the pages, so their count is subtracted. With
        // 5 items, page 0 matches cursor 5.
        if (ListMenu.dirty && this.pageIndex == ListMenu.cursor - Catalog.getItems().size()) {
            ListMenu.clearMessages();
            ItemTemplate template = Catalog.getTemplate(this.page.templateId);
            ListMenu.addMessage(template.description);
            ItemTemplate current = Catalog.getTemplate(this.page.templateId);
            int n = this.page.amount;
            // For type 4 the shown number drops by the size of itemGroups[1], and for type 1 by
            // itemGroups[0]. With amount 10 and a group of 3, it shows 7.
            if (current.type == 4) {
                n -= Catalog.itemGroups[1].size();
            } else if (current.type == 1) {
                n -= Catalog.itemGroups[0].size();
            }
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.numberLabel)).append(n).toString());
        }
    }
}
