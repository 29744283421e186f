/*
 * Registers six score screens under score, a group that HomeRoutes also uses for the main path.
 * Each path is a separate full entry with its own activity.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class ScoreRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "score", "/practice/follow/assessment", "com.jalroria.app.music.score.practice.AiPracticeActivity", false);
		// The bare /practice path goes to the result screen, while /practice/follow/assessment and
		// /practice/promote are distinct longer paths mapped to other activities.
		registry.addRoute("", "score", "/practice", "com.jalroria.app.music.score.practice.AiPracticeResultActivity", false);
		registry.addRoute("", "score", "/practice/promote", "com.jalroria.app.music.score.practice.AiPromoteActivity", false);
		registry.addRoute("", "score", "/scorePlayCenter", "com.jalroria.app.music.score.practice.ScoreAiPracticeEntranceActivity", false);
		registry.addRoute("", "score", "/scoreDetail", "com.jalroria.app.music.score.ScoreActivity", false);
		registry.addRoute("", "score", "/scorePlayDetail", "com.jalroria.app.music.score.video.ScoreVideoActivity", false);
	}
}
