/*
 * Menu action that opens the farm screen's info dialog for the animal it was built with.
 */
package game.nothing;

public final class AnimalInfoAction implements Action {
	public void execute() {
		FarmScreen.showInfoDialog(this.animal);
	}

	AnimalInfoAction(FarmScreen farm, UnitData animal) {
		this.farm = farm;
		this.animal = animal;
	}

	private FarmScreen farm;
	private final UnitData animal;
}
