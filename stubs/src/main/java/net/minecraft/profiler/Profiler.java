// Stand-in for the game's Profiler: it keeps the open sections and times nothing.
package net.minecraft.profiler;

import java.util.ArrayList;
import java.util.List;

public class Profiler {
    public final List<String> sections = new ArrayList<String>();

    public void func_76320_a(String name) {
        sections.add(name);
    }

    public void func_76319_b() {
        sections.remove(sections.size() - 1);
    }
}
