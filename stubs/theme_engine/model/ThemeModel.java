// Stand-in for the theme interpreter's model, which this project does not rebuild: a theme model
// known by its id.
package theme_engine.model;

public class ThemeModel {
    private final String id;

    public ThemeModel(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
