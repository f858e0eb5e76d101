package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import protocol.UsbComProtocol;

/** The radar GUI's state machine connected to a board of the USB stand-in, with a shell; closing disconnects. */
public final class SimulatedBoard implements AutoCloseable {

	public final StateMachine stateMachine;
	public final Shell shell;

	public SimulatedBoard(String port) {
		this(port, new StateMachine());
	}

	/** stateMachine may also do what a part does when the device is announced (notifyDeviceChanged) */
	public SimulatedBoard(String port, StateMachine stateMachine) {
		this.stateMachine = stateMachine;
		Display display = Display.getDefault();
		assertTrue(stateMachine.connect(port), port);
		shell = new Shell(display);
	}

	public Device device() {
		return stateMachine.getCurrentDevice();
	}

	/** (StateMachine.disconnect would also switch the perspective through the workbench's event broker) */
	@Override
	public void close() {
		shell.dispose();
		stateMachine.getCurrentDevice().deinitialize();
		UsbComProtocol.getInstance().disconnect();
	}

	/** An instance of the interface whose methods do nothing (false where they answer a boolean) */
	public static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(StateMachine.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
	}

	/** Sets a private field of the state machine (a workbench service, the connection monitor) */
	public static void set(StateMachine stateMachine, String name, Object value) throws ReflectiveOperationException {
		Field f = StateMachine.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(stateMachine, value);
	}

	/** The state machine's workbench services, each doing nothing */
	public static void withoutWorkbench(StateMachine stateMachine) throws ReflectiveOperationException {
		for (String service : new String[] { "modelService", "partService" })
			set(stateMachine, service, nothing(StateMachine.class.getDeclaredField(service).getType()));
	}

	/** A state machine whose event broker hands each announced device on, as the settings pane does to its sections */
	public static StateMachine announcingTo(Consumer<Device> onDeviceChange) {
		StateMachine announcing = new StateMachine();
		announcing.eventBroker = (IEventBroker) Proxy.newProxyInstance(StateMachine.class.getClassLoader(),
				new Class<?>[] { IEventBroker.class }, (proxy, method, args) -> {
					if ("DEVICE_CHANGED".equals(args[0])) {
						onDeviceChange.accept((Device) args[1]);
					}
					return true;
				});
		return announcing;
	}
}
