/*
 * Runs the GameSession test class through JUnitCore, passing the command-line actions in as one
 * newline-joined system property. It then prints each failure's message with up to twelve of its
 * trace lines, and exits with 0 only when every test passed.
 */
package com.zaldatra.gjsg;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * 启动示例游戏：mvn -q test-compile exec:java -Dexec.args="click:btn_init click:btn_login ..."
 * 在 Robolectric 里运行 GameSession（网关替身已启动），按参数依次点击、输入，并打印游戏收到的内容。
 */
public final class StartMain {

    private StartMain() {
    }

    public static void main(String[] args) {
        // Set before JUnitCore.run so that the Robolectric runner sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // 沙箱里的类加载器看不到这里的静态字段，动作通过系统属性传进去
        System.setProperty(GameSession.ACTIONS_PROPERTY, String.join("\n", args));
        Result result = new JUnitCore().run(GameSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("失败: " + failure.getMessage());
            String[] trace = failure.getTrace().split("\n");
            // Math.min stops a trace shorter than twelve lines from running past the array.
            for (int i = 0; i < Math.min(12, trace.length); i++) {
                System.out.println(trace[i]);
            }
        }
        System.out.flush();
        // Robolectric 与 Glide 的线程会让 JVM 一直不退出
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
