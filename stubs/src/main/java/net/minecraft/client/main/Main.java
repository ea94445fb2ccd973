// Stand-in for the game's main: it runs one world from a world file instead of the game's loop.
// Main <world file> [client]
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.init.Blocks;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;

public class Main {
    private static final Map<String, Block> BLOCKS = new HashMap<String, Block>();

    static {
        BLOCKS.put("air", Blocks.field_150350_a);
        BLOCKS.put("stone", Blocks.field_150348_b);
        BLOCKS.put("glowstone", Blocks.field_150426_aN);
    }

    public static void main(String[] args) throws IOException {
        boolean client = args.length > 1 && args[1].equals("client");
        World world = new World(client);
        IChunkProvider provider = world.func_72863_F();
        List<Chunk> chunks = client ? ((ChunkProviderClient) provider).field_73237_c : ((ChunkProviderServer) provider).field_73245_g;
        int lineNumber = 0;
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            lineNumber++;
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            // a command and its count of arguments, the first six of them numbers
            String command = words[0] + " " + (words.length - 1);
            int[] v = new int[6];
            try {
                for (int i = 1; i < words.length && i <= 6; i++) {
                    v[i - 1] = Integer.parseInt(words[i]);
                }
            } catch (NumberFormatException e) {
                command = "";
            }
            if (command.equals("fill 7") && !BLOCKS.containsKey(words[7])) {
                command = "";
            }
            // The game's own main reads launch options and starts the client; here each line is a
            // command picked by its name and argument count, so another count, a non-number among
            // the first six arguments, or a fill with an unknown block falls to default and throws
            // with the file name and line.
            switch (command) {
            case "chunks 4":
                for (int cx = v[0]; cx <= v[2]; cx++) {
                    for (int cz = v[1]; cz <= v[3]; cz++) {
                        provider.func_73158_c(cx, cz);
                    }
                }
                break;
            case "fill 7":
                for (int x = v[0]; x <= v[3]; x++) {
                    for (int y = v[1]; y <= v[4]; y++) {
                        for (int z = v[2]; z <= v[5]; z++) {
                            world.func_147465_d(x, y, z, BLOCKS.get(words[7]), 0, 3);
                        }
                    }
                }
                break;
            case "tick 0":
                for (Chunk chunk : new ArrayList<Chunk>(chunks)) {
                    if (!client) {
                        ((ChunkProviderServer) provider).func_73153_a(provider, chunk.field_76635_g, chunk.field_76647_h);
                    }
                }
                for (Chunk chunk : new ArrayList<Chunk>(chunks)) {
                    chunk.func_150804_b(client);
                }
                break;
            case "unload 2":
                if (client) {
                    ((ChunkProviderClient) provider).func_73234_b(v[0], v[1]);
                } else {
                    ((ChunkProviderServer) provider).func_73241_b(v[0], v[1]);
                }
                break;
            case "light 3":
                Chunk chunk = world.func_72938_d(v[0], v[2]);
                System.out.println(v[0] + " " + v[1] + " " + v[2] + " sky=" + chunk.func_76614_a(EnumSkyBlock.Sky, v[0] & 15, v[1], v[2] & 15)
                        + " block=" + chunk.func_76614_a(EnumSkyBlock.Block, v[0] & 15, v[1], v[2] & 15));
                break;
            default:
                throw new IllegalArgumentException(args[0] + " line " + lineNumber + ": cannot read \"" + line + "\"");
            }
        }
        System.out.println(provider.func_73152_e() + " chunks loaded");
    }
}
