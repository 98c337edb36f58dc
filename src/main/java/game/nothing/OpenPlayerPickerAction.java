package game.nothing;

public final class OpenPlayerPickerAction implements Action {

   private MapEditorScreen target;

   // khoi tao voi target MapEditorScreen
   OpenPlayerPickerAction(MapEditorScreen target) {
      // target must be non-null, because execute dereferences it without a check.
      this.target = target;
   }

   // goi target.openPlayerPicker()
   public final void execute() {
      this.target.openPlayerPicker();
   }
}
