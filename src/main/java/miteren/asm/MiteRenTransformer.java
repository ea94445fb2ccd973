/*
 * Rewrites the bytecode of four game classes as they load and returns every other class's bytes
 * unchanged. A targeted class is parsed into a tree, and two passes run in order. The first turns
 * selected lighting method calls into static calls on miteren/Hooks. The second replaces a
 * LongHashMap allocation in constructors with a factory call. Each pass filters by class name
 * itself and counts its rewrites against fixed expectations, throwing a RuntimeException on any
 * mismatch so loading stops. The edited tree is then written back to bytes.
 */
package miteren.asm;

import cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

import miteren.lighting.DeobfNames;

import java.util.ListIterator;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

public final class MiteRenTransformer implements IClassTransformer {

	/**
	 * Verification is on whenever the property is set, whatever its value.
	 */
	private static final boolean verifyClasses = System.getProperty("miteren.asm.verify") != null;
	
	@Override
	public final byte[] transform(String name, String className, byte[] bytes) {

		if(!(className.equals("net.minecraft.world.chunk.Chunk") || className.equals("net.minecraft.world.gen.ChunkProviderServer") || className.equals("net.minecraft.world.World") || className.equals("net.minecraft.client.multiplayer.ChunkProviderClient"))) {
			return bytes;
		}
		
		ClassReader reader = new ClassReader(bytes);
		ClassNode classNode = new ClassNode();
		reader.accept(classNode, 0);
		
		redirectLightingCalls(className, classNode);
		redirectLongHashMap(className, classNode);
		
		// Flags of 0 mean neither max stack nor frames are recomputed, so the rewrites must leave
		// the values read from the class still valid.
		ClassWriter writer = new ClassWriter(0);
		// CheckClassAdapter checks the visit calls on their way to the writer and fails on
		// malformed bytecode.
		if(verifyClasses) classNode.accept(new CheckClassAdapter(writer));
		else classNode.accept(writer);
		
		return writer.toByteArray();
		
	}
	
	private static void redirectLightingCalls(String className, ClassNode classNode) {
        
		if(!(className.equals("net.minecraft.world.chunk.Chunk") || className.equals("net.minecraft.world.gen.ChunkProviderServer") || className.equals("net.minecraft.world.World"))) {
			return;
		}

        // Index 0 counts populate-light rewrites, 1 update-light rewrites and 2 recheck-gaps
        // rewrites, matching the order of the expect arrays below.
        int[] counts = new int[3];

        for(MethodNode method : classNode.methods) {
        	
        	ListIterator<AbstractInsnNode> iter = method.instructions.iterator();
        	
        	while(iter.hasNext()) {
        		
        		AbstractInsnNode node = iter.next();
        		
        		if(node instanceof MethodInsnNode) {
        			
        			MethodInsnNode mn = (MethodInsnNode)node;
        			
        			String owner = mn.owner.replace('.', '/');
                    String mapped = FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(owner, mn.name, mn.desc);

                    if(mapped.equals("func_150809_p")) {
                    	// Switching to INVOKESTATIC turns the receiver, already pushed before the
                    	// arguments, into the first static argument. For example, func_147451_t
                    	// with three ints becomes (World,III)Z.
                    	mn.setOpcode(Opcodes.INVOKESTATIC);
                    	mn.owner        = "miteren/Hooks";
                    	mn.name         = "chunk_populateLight";
                    	mn.desc         = "(Lnet/minecraft/world/chunk/Chunk;)V";
                    	counts[0]++;
                    } else if(mapped.equals("func_147451_t")) {
                        mn.setOpcode(Opcodes.INVOKESTATIC);
                        mn.owner        = "miteren/Hooks";
                        mn.name         = "world_updateLight";
                        mn.desc         = "(Lnet/minecraft/world/World;III)Z";
                        counts[1]++;
                    } else if(mapped.equals("func_150803_c")) {
                    	mn.setOpcode(Opcodes.INVOKESTATIC);
                    	mn.owner        = "miteren/Hooks";
                    	mn.name         = "chunk_recheckGaps";
                    	mn.desc         = "(Lnet/minecraft/world/chunk/Chunk;Z)V";
                    	counts[2]++;
                    }
        			
        		}
        		
        	}
        	
        }
        
        // expected number of redirected calls per hook for each class
        int[] expect = null;
        
        if(className.equals("net.minecraft.world.chunk.Chunk")) {
        	
        	// Chunk must contain exactly one populate call, nine update calls and one recheck
        	// call, or the class is rejected.
        	expect = new int[] { 1, 9, 1 };
        	
        } else if(className.equals("net.minecraft.world.gen.ChunkProviderServer")) {
        	
        	expect = new int[] { 1, 0, 0 };
        	
        } else if(className.equals("net.minecraft.world.World")) {
        	
        	expect = new int[] { 0, 2, 0 };
        	
        }
        
        for(int i = 0; i < 3; i++) {
        	// expect is never null here, because only these three class names pass the check at
        	// the top.
        	if(counts[i] != expect[i]) {
        		throw new RuntimeException("fl insertion error " + className + " " + i + " " + counts[i]);
        	}
        }
		
	}
	
	private static void redirectLongHashMap(String className, ClassNode classNode) {
		
		if(!(className.equals("net.minecraft.world.gen.ChunkProviderServer") || className.equals("net.minecraft.client.multiplayer.ChunkProviderClient"))) {
			return;
		}
		
		int count = 0;
		
		for(MethodNode method : classNode.methods) {
			
			// Only constructors are scanned, so an allocation in any other method is neither
			// rewritten nor counted.
			if(method.name.equals("<init>")) {
				
				ListIterator<AbstractInsnNode> iter = method.instructions.iterator();
				
				while(iter.hasNext()) {
					
					AbstractInsnNode node = iter.next();

					if(node instanceof TypeInsnNode) {
						
						// A TypeInsnNode's desc is an internal class name, and it is mapped before
						// the comparison.
						String mapped = DeobfNames.mapName(((TypeInsnNode)node).desc);
						
						if(mapped.equals("net/minecraft/util/LongHashMap")) {
						
							// replace the allocation with the factory call and drop the two instructions after it
							AbstractInsnNode next = new MethodInsnNode(Opcodes.INVOKESTATIC, "miteren/Hooks", "getNewLongHashMap", "()Lnet/minecraft/util/LongHashMap;");
							// The NEW is replaced in place. The two instructions after it are then
							// removed, which in a new, dup, invokespecial sequence are the DUP and
							// the no-argument constructor call. This leaves a single map reference
							// on the stack, as before.
							iter.set(next);
							iter.next();
							iter.remove();
							iter.next();
							iter.remove();
							
							count++;
						
						}
						
					}
					
				}
				
			}
			
		}
		
		// Each of the two provider classes must yield exactly one replaced allocation across all
		// its constructors.
		if(count != 1) {
			throw new RuntimeException("flhm insertion failed " + count);
		}
		
	}

}
