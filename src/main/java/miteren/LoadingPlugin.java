/*
 * Implements the FML loading-plugin interface. It names one ASM transformer class by string and
 * returns null for the mod container, setup class and access transformer. The constructor fetches
 * a logger without keeping it.
 */
package miteren;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin.TransformerExclusions;

import java.util.Map;

import org.apache.logging.log4j.LogManager;

/**
 * These packages are excluded from class transformation, so the transformer does not rewrite this
 * plugin's own classes.
 */
@TransformerExclusions({ "miteren.asm", "miteren" })
public final class LoadingPlugin implements IFMLLoadingPlugin {
	public LoadingPlugin() {
		LogManager.getLogger("MiteRen-core");
	}

	@Override
	public final String[] getASMTransformerClass() {
		return new String[] { "miteren.asm.MiteRenTransformer" };
	}

	@Override
	public final String getModContainerClass() {
		return null;
	}

	@Override
	public final String getSetupClass() {
		return null;
	}

	@Override
	public final void injectData(Map data) {
		//no-op method
	}

	@Override
	public final String getAccessTransformerClass() {
		return null;
	}
}
