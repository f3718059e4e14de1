// Stand-in for the theme script interpreter's function provider, which this project does not
// rebuild: what serves functions that a script calls.
package theme_engine.script;

import theme_engine.script.CommandParser.Value;

public interface ScriptFunctionProvider {
    Value invoke(String name, Value... args);
}
