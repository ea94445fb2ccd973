/*
 * Mod entry point. During pre-initialization it looks up a private Chunk method and field by name,
 * makes them accessible and stores them in LongHashTable statics for the hooks. Any lookup failure
 * stops loading with a RuntimeException.
 */
package miteren;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.Mod.EventHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraft.world.chunk.Chunk;

import org.apache.logging.log4j.Logger;

@Mod(modid = "MiteRen", name = "MiteRen", version = "1.0", acceptableRemoteVersions = "*")
public class MiteRen {
    private static Logger log;

    @EventHandler
    public void preInit(FMLPreInitializationEvent event) {
    	log = event.getModLog();
    	
    	try {    		
    		// This must run before any hook uses these handles, because they stay null until it
    		// does.
    		LongHashTable.relightMethod = Chunk.class.getDeclaredMethod("func_150801_a", int.class);
    		LongHashTable.relightMethod.setAccessible(true);
    		
    		LongHashTable.gapsFlag = Chunk.class.getDeclaredField("field_76650_s");
    		LongHashTable.gapsFlag.setAccessible(true);
    	} catch (Exception ex) {
    		throw new RuntimeException("Reflection error", ex);
    	}

        log.info("MiteRen loaded.");
    }
}
