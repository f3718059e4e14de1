// Stand-in for the theme script interpreter, which this project does not rebuild. A model's script
// is whatever its caller defines: one Body a function, run under the script id it is called with.
package theme_engine.script;

import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.Value;

public class ScriptEngine {
    public interface Body {
        void run(ScriptEngine engine, int scriptId);
    }

    private final Map<String, Body> functions = new HashMap<String, Body>();
    private final Map<String, Value> variables = new HashMap<String, Value>();
    private final Map<String, Value> globals = new HashMap<String, Value>();
    private final ProviderRegistry providers = new ProviderRegistry();
    private int lastScriptId;

    public void define(String modelId, String function, Body body) {
        this.functions.put(modelId + "/" + function, body);
    }

    public boolean hasFunction(String modelId, String name) {
        return this.functions.containsKey(modelId + "/" + name);
    }

    public int newScriptId() {
        return ++this.lastScriptId;
    }

    public void setVariable(int scriptId, String name, Value value) {
        this.variables.put(scriptId + "/" + name, value);
    }

    public Value getVariable(int scriptId, String name) {
        return this.variables.get(scriptId + "/" + name);
    }

    public void setGlobal(String name, Value value) {
        this.globals.put(name, value);
    }

    public Value getGlobal(String name) {
        return this.globals.get(name);
    }

    public void callFunction(int scriptId, String modelId, String name) {
        Body body = this.functions.get(modelId + "/" + name);
        if (body != null) {
            body.run(this, scriptId);
        }
    }

    public ProviderRegistry getProviderRegistry() {
        return this.providers;
    }

    public static class ProviderRegistry {
        private final Map<String, ScriptFunctionProvider> providers = new HashMap<String, ScriptFunctionProvider>();

        public void register(String modelId, ScriptFunctionProvider provider) {
            this.providers.put(modelId, provider);
        }

        /**
         * Removes the provider only while it is still the one registered for the model id.
         */
        public void unregister(String modelId, ScriptFunctionProvider provider) {
            this.providers.remove(modelId, provider);
        }

        public ScriptFunctionProvider get(String modelId) {
            return this.providers.get(modelId);
        }
    }
}
