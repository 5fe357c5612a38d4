// Stand-in for Minecraft 1.19.2's net.minecraft.network.chat.MutableComponent (only what the woven mod uses).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MutableComponent implements Component {
    /**
     * Host helper: translations by key (empty unless the host loads a language). A missing key shows
     * as the key itself; "%s" and "%1$s" take the arguments, "%%" is a percent sign.
     */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translatable;
    private final Object[] args;

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    @Override
    public String getString() {
        if (!translatable) {
            return text;
        }
        String format = LANGUAGE.get(text);
        return format == null ? text : format(format);
    }

    private String format(String format) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                sb.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                sb.append('%');
                i++;
            } else if (d == 's') {
                sb.append(arg(next++));
                i++;
            } else if (Character.isDigit(d) && format.startsWith("$s", i + 2)) {
                sb.append(arg(d - '1'));
                i += 3;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String arg(int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return translatable ? "translation{key='" + text + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}";
    }
}
