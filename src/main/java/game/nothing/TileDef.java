package game.nothing;

/**
 * A floor or wallpaper type of the house editor (-43): its name and its coin and gold prices (-1 = not for sale).
 */
public final class TileDef {
    public String name;
    public int price;
    public int premiumPrice;
}
