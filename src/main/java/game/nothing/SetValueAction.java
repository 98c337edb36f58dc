/*
 * Copies the entry's templateId into SecondaryPreview when target is 2, and into PrimaryPreview
 * for any other target.
 */
package game.nothing;

public final class SetValueAction implements Action {
    private final byte target;
    private final CatalogEntry value;

    SetValueAction(byte target, CatalogEntry value) {
        this.target = target;
        this.value = value;
    }

    public final void execute() {
        if (this.target == 2) {
            SecondaryPreview.templateId = this.value.templateId;
        } else {
            PrimaryPreview.templateId = this.value.templateId;
        }
    }
}
