package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class PageButton extends IconPanel {
    private CatalogEntry page;
    private final int pageIndex;

    PageButton(String string, Action action, int n) {
        super(string, action);
        this.pageIndex = n;
        // The entry is looked up once, so later changes to Catalog.entries do not reach this
        // button.
        this.page = (CatalogEntry) Catalog.entries.elementAt(n);
    }

    public final void draw(Graphics graphics, int x, int y) {
        Catalog.getTemplate(this.page.templateId).paint(graphics, x + PopupMenu.cellSize / 2, y + PopupMenu.cellSize / 2);
    }

    public final void execute() {
        // Page buttons follow the item buttons, so the selected index is offset by the item count.
        if (PopupMenu.showDetails && this.pageIndex == PopupMenu.selectedIndex - Catalog.getItems().size()) {
            PopupMenu.clearDetails();
            ItemTemplate template = Catalog.getTemplate(this.page.templateId);
            Object previous = null;
            PopupMenu.addDetail(template.description);
            ItemTemplate current = Catalog.getTemplate(this.page.templateId);
            int n = this.page.amount;
            // Type 4 subtracts group 1 and type 1 subtracts group 0. For example, amount 10 with 3
            // grouped shows 7.
            if (current.type == 4) {
                n -= Catalog.itemGroups[1].size();
            } else if (current.type == 1) {
                n -= Catalog.itemGroups[0].size();
            }
            PopupMenu.addDetail(new StringBuffer(String.valueOf(Texts.amountText)).append(n).toString());
        }
    }
}
