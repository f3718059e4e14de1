// Stand-in for the theme script interpreter's command parser, which this project does not
// rebuild: only its Value, what scripts and commands pass around.
package theme_engine.script;

public class CommandParser {
    public static class Value {
        public float number;
        public String string;
        public float[] array;

        public Value(float number) {
            this.number = number;
        }

        public Value(String string) {
            this.string = string;
        }

        public Value(float[] array) {
            this.array = array;
        }
    }
}
