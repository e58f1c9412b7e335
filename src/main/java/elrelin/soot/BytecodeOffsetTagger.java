package elrelin.soot;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import soot.Body;
import soot.BodyTransformer;
import soot.IFoundFile;
import soot.SourceLocator;
import soot.Unit;
import soot.jimple.AnyNewExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;
import soot.options.Options;
import soot.tagkit.BytecodeOffsetTag;
import soot.toolkits.exceptions.DuplicateCatchAllTrapRemover;

/**
 * Stands in for jb.dtr: runs it, then, under -keep-bytecode-offset, tags the statements of
 * allocations, invocations and field accesses with their bytecode offsets, which Soot's
 * class-file front end leaves out. The offsets are read with ASM and matched per kind in order,
 * the n-th such instruction to the n-th such statement, before jb removes or merges any.
 */
public class BytecodeOffsetTagger extends BodyTransformer {

	@Override
	protected void internalTransform(final Body b, String phaseName, Map<String, String> options) {
		DuplicateCatchAllTrapRemover.v().transform(b, phaseName, options);
		if (!Options.v().keep_offset()) return;
		String path = b.getMethod().getDeclaringClass().getName().replace('.', '/') + ".class";
		// The class path lookup skips the JDK image (VIRTUAL_FS_FOR_JDK), which is the running JVM's own.
		IFoundFile file = SourceLocator.v().lookupInClassPath(path);
		final List<Integer> news = new ArrayList<Integer>(), invokes = new ArrayList<Integer>(), fields = new ArrayList<Integer>();
		final int[] offset = new int[1];
		try (InputStream in = file != null ? file.inputStream() : ClassLoader.getSystemResourceAsStream(path)) {
			if (in == null) return;
			new ClassReader(in) {
				@Override
				protected void readBytecodeInstructionOffset(int bytecodeOffset) {
					offset[0] = bytecodeOffset;
				}
			}.accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
					return !b.getMethod().getBytecodeSignature().endsWith(": " + name + desc + ">") ? null : new MethodVisitor(Opcodes.ASM9) {
						public void visitTypeInsn(int opcode, String type) {
							if (opcode == Opcodes.NEW || opcode == Opcodes.ANEWARRAY) news.add(offset[0]);
						}
						public void visitIntInsn(int opcode, int operand) {
							if (opcode == Opcodes.NEWARRAY) news.add(offset[0]);
						}
						public void visitMultiANewArrayInsn(String desc, int dims) {
							news.add(offset[0]);
						}
						public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
							invokes.add(offset[0]);
						}
						public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... bsmArgs) {
							invokes.add(offset[0]);
						}
						public void visitFieldInsn(int opcode, String owner, String name, String desc) {
							fields.add(offset[0]);
						}
					};
				}
			}, ClassReader.SKIP_FRAMES);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (file != null) file.close();
		}
		Iterator<Integer> n = news.iterator(), i = invokes.iterator(), f = fields.iterator();
		for (Unit u : b.getUnits()) {
			Stmt s = (Stmt) u;
			Iterator<Integer> it = s.containsInvokeExpr() ? i : s.containsFieldRef() ? f
					: s instanceof AssignStmt && ((AssignStmt) s).getRightOp() instanceof AnyNewExpr ? n : null;
			if (it != null && it.hasNext()) s.addTag(new BytecodeOffsetTag(it.next()));
		}
	}
}
