package callbacks

import app.conversationslist.ConversationsListViewModel

/** The list screen's state callback, bound to its view model. */
class ConversationsListScreenStateCallback(val viewModel: ConversationsListViewModel)
